package applist;

/**
 * One of the maker's other apps: its name and its store package (the target a tap opens).
 */
public class ListItem {
    private final String name;
    private final String target;

    public ListItem(String name, String target) {
        this.name = name;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public String getTarget() {
        return target;
    }
}
