/*
 * Static helpers for display text and resources: shortening definitions, converting dates with
 * 1-based months, building a Play Store intent, looking up 1-based entries in typed resource
 * arrays, highlighting matches, building star strings and label arrays, and mapping level numbers
 * to string ids. Each method works only on its arguments and the given Context's resources.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ko.toeic.categoryword.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class TextUtils2 {


    /**
     * Same as truncate with a limit of 10, so definitions of up to 11 characters are not cut for
     * length.
     */
    public static String trimDefinition(String definition) {
        return truncate(definition, 10);
    }

    /**
     * Shortens in stages. It keeps only the first line, then cuts before the second semicolon, and
     * if the result is still longer than maxLength + 1, cuts before the first semicolon. For
     * "apple; fruit; tree" with limit 10, the second ';' leaves "apple; fruit" (12 characters,
     * over 11), so "apple" is returned. Text with no semicolon is never cut for length.
     */
    public static String truncate(String definition, int maxLength) {
        int lineBreakPos = definition.indexOf("\n");
        if (lineBreakPos != -1) {
            definition = definition.substring(0, lineBreakPos);
        }

        // With zero or one ASCII ';', the search from indexOf + 1 finds nothing and gives -1; the
        // full-width '；' is checked only when no second ASCII ';' exists.
        int semiColon2 = definition.indexOf(";", definition.indexOf(";") + 1);
        if (semiColon2 != -1) {
            definition = definition.substring(0, semiColon2);
        } else {
            int semiColon3 = definition.indexOf("；",
                    definition.indexOf("；") + 1);
            if (semiColon3 != -1) {
                definition = definition.substring(0, semiColon3);
            }
        }

        if (definition.length() > maxLength + 1) {
            String trimed = definition;
            int semiColon = definition.indexOf(";");
            if (semiColon != -1) {
                trimed = definition.substring(0, semiColon);
            } else {
                semiColon = definition.indexOf("；");
                if (semiColon != -1) {
                    trimed = definition.substring(0, semiColon);
                }
            }
            definition = trimed;
        }
        return definition;
    }

    public static Date makeDate(int year, int month, int day) {
        // Calendar months start at 0, hence month - 1; the time is midnight in the default time
        // zone, and out-of-range values roll over because the calendar is lenient.
        Calendar todayCalendar = new GregorianCalendar(year, month - 1, day);
        return todayCalendar.getTime();
    }

    public static String formatDate(int year, int month, int day) {
        Calendar todayCalendar = new GregorianCalendar(year, month - 1, day);
        Date today = todayCalendar.getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        return df.format(today);
    }

    public static int[] toDateParts(Date date) {
        int parts[] = new int[3];
        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        parts[0] = cal.get(Calendar.YEAR);
        // Adds 1 back, so the parts are year, 1-based month and day, matching the arguments of
        // makeDate.
        parts[1] = cal.get(Calendar.MONTH) + 1;
        parts[2] = cal.get(Calendar.DAY_OF_MONTH);

        return parts;
    }

    /**
     * Create an Intent to launch the Market activity and show the detail
     * information of the given app package.
     */
    public static Intent playStoreIntent(String appPackage) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                + appPackage);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The explicit class name limits the intent to that Play Store activity, so no other app
        // can handle it.
        intent.setClassName("com.android.vending",
                "com.android.vending.AssetBrowserActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Ids are 1-based positions in the array, so avatarId 1 reads entry 0, and 0 or less returns 0
     * without reading. The TypedArray is recycled before returning and must not be used
     * afterwards.
     */
    public static int getAvatarId(Context ctx, int avatarId) {
        TypedArray idArray = ctx.getResources().obtainTypedArray(
                R.array.word_avatars);
        int id;
        id = 0;
        if (avatarId > 0) {
            id = idArray.getResourceId(avatarId - 1, 0);
        }
        idArray.recycle();
        return id;
    }

    /**
     * Same 1-based lookup as getAvatarId, over the category_banners array.
     */
    public static int getBannerId(Context ctx, int bannerId) {
        TypedArray idArray = ctx.getResources().obtainTypedArray(
                R.array.category_banners);
        int id = 0;
        if (bannerId > 0) {
            id = idArray.getResourceId(bannerId - 1, 0);
        }
        idArray.recycle();
        return id;
    }

    /**
     * Same 1-based lookup, over the category_section_bgs array.
     */
    public static int getIconId(Context ctx, int iconId) {
        TypedArray idArray = ctx.getResources().obtainTypedArray(
                R.array.category_section_bgs);
        int id;
        id = 0;
        if (iconId > 0) {
            id = idArray.getResourceId(iconId - 1, 0);
        }
        idArray.recycle();
        return id;
    }

    /**
     * Same 1-based lookup, over the category_mascots array.
     */
    public static int getMascotId(Context ctx, int mascotId) {
        TypedArray idArray = ctx.getResources().obtainTypedArray(
                R.array.category_mascots);
        int id;
        id = 0;
        if (mascotId > 0) {
            id = idArray.getResourceId(mascotId - 1, 0);
        }
        idArray.recycle();
        return id;
    }

    public static SpannableString highlightMatch(String label, String pattern, int color) {
        SpannableString ss = new SpannableString(label);
        // Matches case-insensitively and highlights only the first occurrence: label "Apple Pie"
        // with pattern "pie" colours characters 6 to 8.
        int index = label.toLowerCase().indexOf(pattern.toLowerCase());
        if (index != -1) {
            ss.setSpan(new ForegroundColorSpan(color),
                    index, index + pattern.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static String buildStars(Context ctx, int count) {
        StringBuffer sb = new StringBuffer("");
        // A count of 0 or less gives an empty string; a count of 3 gives ★★★.
        for (int i = 1; i <= count; i++) {
            sb.append("★");
        }
        return sb.toString();
    }

    public static int[] getStarColors(Context ctx) {
        final int colors[] = new int[]{
                R.drawable.star_color_1,
                R.drawable.star_color_2,
                R.drawable.star_color_3,
                R.drawable.star_color_4,
                R.drawable.star_color_5,
        };
        return colors;
    }

    public static String[] getDifficultyLabels(Context ctx) {
        // Strings are read from the context on each call, so they follow its current locale; the
        // five entries always come in this order.
        final String labels[] = new String[]{
                ctx.getString(R.string.test_scope_unit),
                ctx.getString(R.string.test_scope_all),
                ctx.getString(R.string.test_scope_category),
                ctx.getString(R.string.test_scope_mistake),
                ctx.getString(R.string.test_scope_favorite),
        };
        return labels;
    }

    /**
     * Position i here must match entry i of the part_of_speech_icons array, since
     * getPartOfSpeechIconId uses the same index for both.
     */
    public static final String[] PART_OF_SPEECH_NAMES = new String[]{
            "noun", "verb", "adjective", "adverb", "kudou", "other"};

    /**
     * Returns the icon resource id for the given part of speech, or 0.
     */
    public static int getPartOfSpeechIconId(Context ctx, String partOfSpeech) {
        TypedArray idArray = ctx.getResources().obtainTypedArray(
                R.array.part_of_speech_icons);
        int id, i;
        id = 0;
        for (i = 0; i < PART_OF_SPEECH_NAMES.length; i++) {
            // Exact, case-sensitive match; an unknown name returns 0 and a null one throws
            // NullPointerException.
            if (partOfSpeech.equals(PART_OF_SPEECH_NAMES[i])) {
                id = idArray.getResourceId(i, 0);
                break;
            }
        }
        idArray.recycle();
        return id;
    }

    public static int getLevelStringId(Context ctx, int level) {
        // The ranges are 1, 2 to 3, 4 to 5, 6 to 10 and above 10. Level 7 gives the six-to-ten
        // string, and 0 or a negative level stays 0.
        int r = 0;
        if (level == 1) {
            r = R.string.wrong_level_once;
        } else if (level > 1 && level <= 3) {
            r = R.string.wrong_level_two_three;
        } else if (level > 3 && level <= 5) {
            r = R.string.wrong_level_four_five;
        } else if (level > 5 && level <= 10) {
            r = R.string.wrong_level_six_ten;
        } else if (level > 10) {
            r = R.string.wrong_level_over_ten;
        }
        return r;
    }

    public static String getLevelText(Context ctx, int level) {
        int r = getLevelStringId(ctx, level);
        return r == 0 ? "" : ctx.getString(r);
    }

    public static String getLevelTextFlags(Context ctx, int level) {
        int r = 0;
        // Unlike getLevelStringId, this matches exact values only, one per range: 1, 2, 4, 8 and
        // 16, so level 3 matches no case.
        switch (level) {
            case 1:
                r = R.string.wrong_level_once;
                break;
            case 2:
                r = R.string.wrong_level_two_three;
                break;
            case 4:
                r = R.string.wrong_level_four_five;
                break;
            case 8:
                r = R.string.wrong_level_six_ten;
                break;
            case 16:
                r = R.string.wrong_level_over_ten;
                break;
        }
        return ctx.getString(r);
    }

}
