package billing

/**
 * Product ids of the Huawei store. The consumables ("extended plans") add 1, 3 or 12 months to the
 * membership; the SUB_ID_* names stand for the same three products.
 */
object ProductIds {
    const val MONTH_1 = "com.or.cet4.vocabulary.month01"
    const val MONTH_3 = "com.or.cet4.vocabulary.month03"
    const val MONTH_12 = "com.or.cet4.vocabulary.month12"

    const val SUB_ID_ONE_MONTH = MONTH_1
    const val SUB_ID_ONE_QUARTER = MONTH_3
    const val SUB_ID_ONE_YEAR = MONTH_12

    fun consumableIds(): List<String?> = listOf(MONTH_1, MONTH_3, MONTH_12)
}
