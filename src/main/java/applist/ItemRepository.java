package applist;

import android.content.Context;
import android.content.res.Resources;

import com.ko.toeic.categoryword.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The other apps, from the app's resources: R.array.other_app_names and R.array.other_app_packages
 * are parallel (item i is one app). Every call builds the list in that order.
 */
public class ItemRepository {
    private static final ItemRepository instance = new ItemRepository();

    public static ItemRepository getInstance() {
        return instance;
    }

    public List<ListItem> getItems(Context context) {
        Resources res = context.getResources();
        String[] names = res.getStringArray(R.array.other_app_names);
        String[] packages = res.getStringArray(R.array.other_app_packages);
        List<ListItem> items = new ArrayList<ListItem>();
        for (int i = 0; i < Math.min(names.length, packages.length); i++) {
            items.add(new ListItem(names[i], packages[i]));
        }
        return items;
    }
}
