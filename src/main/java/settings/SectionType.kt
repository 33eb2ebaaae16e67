package settings

/** Sections of the set-more list (SetMoreAdapter). */
enum class SectionType {
    Account,
    Data,
    About
}
