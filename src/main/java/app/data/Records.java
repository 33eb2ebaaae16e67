package app.data;

/**
 * Base of WordData. Record holds the twelve columns of the Word table as WordStore reads them;
 * the screens read them under the names below (several names for one column).
 */
public class Records {

    public static class Record {

        private int id;
        private int categoryId;
        private String categoryName;
        private int unitId;
        private String unitName;
        private int unitNo;
        private String wordEn;
        private String wordKind;
        private String wordPronounce;
        private String wordJp;
        private String exampleEn;
        private String exampleJp;

        public void setId(int id) { this.id = id; }
        public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
        public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
        public void setUnitId(int unitId) { this.unitId = unitId; }
        public void setUnitName(String unitName) { this.unitName = unitName; }
        public void setUnitNo(int unitNo) { this.unitNo = unitNo; }
        public void setWordEn(String wordEn) { this.wordEn = wordEn; }
        public void setWordKind(String wordKind) { this.wordKind = wordKind; }
        public void setWordPronounce(String wordPronounce) { this.wordPronounce = wordPronounce; }
        public void setWordJp(String wordJp) { this.wordJp = wordJp; }
        public void setExampleEn(String exampleEn) { this.exampleEn = exampleEn; }
        public void setExampleJp(String exampleJp) { this.exampleJp = exampleJp; }

        // id: boxed where callers call intValue() or look it up in a List<Integer>
        public Integer getId() { return id; }
        public int getWordId() { return id; }
        public int getSerialNo() { return id; }

        public Integer getCategoryId() { return categoryId; }
        public String getCategoryName() { return categoryName; }
        // unit ids are unique across categories; WordBank keys units by them
        public Integer getUnitLevel() { return unitId; }
        public String getUnitName() { return unitName; }
        // 1-based position of the word in its unit
        public int getNumber() { return unitNo; }
        public int getIndex() { return unitNo; }

        // the English word
        public String getWord() { return wordEn; }
        public String getWordText() { return wordEn; }
        public String getHeadword() { return wordEn; }
        public String getSpelling() { return wordEn; }
        public String getAnswer() { return wordEn; }

        public String getPartOfSpeech() { return wordKind; }
        // pronunciation, shown as "[...]"
        public String getTag() { return wordPronounce; }

        // the word's translation
        public String getTitle() { return wordJp; }
        public String getTitleJp() { return wordJp; }
        public String getDefinition() { return wordJp; }

        public String getExample() { return exampleEn; }
        // the example's translation: the card's line under the example
        public String getExampleJp() { return exampleJp; }
        // the word's meaning: the meaning-to-word question and the list search
        public String getMeaning() { return wordJp; }

        // 1-based index into the card's avatar array: one avatar per category
        public int getSoundResId() { return categoryId; }
    }
}
