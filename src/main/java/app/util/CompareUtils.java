/*
 * Three-way int comparison returning -1, 0 or 1; for example, compareInts(3, 7) gives -1.
 */
package app.util;

public abstract class CompareUtils {
    
    public static int compareInts(int p1, int p2) {
        if (p1 < p2) {
            return -1;
        } else if (p1 == p2) {
            return 0;
        } else {
            return 1;
        }
    }
}
