package record;

/**
 * Rows of a dictionary entry (see dictionary.DictEntry).
 */
public class Records {

    /**
     * One sense of an entry: its label (such as the part of speech; may be empty) and its
     * translation.
     */
    public static class Record {
        public String sense;
        public String translation;

        public Record(String sense, String translation) {
            this.sense = sense;
            this.translation = translation;
        }
    }
}
