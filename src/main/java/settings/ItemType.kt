package settings

/** Rows of the set-more list (SetMoreAdapter). */
enum class ItemType {
    Login,
    DataBackup,
    DataRestore,
    Advice
}
