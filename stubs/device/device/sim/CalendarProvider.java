// The start: the phone's calendar provider (com.android.calendar), which Robolectric lacks; in memory, not the real provider.
package device.sim;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Tables (calendars, events, reminders...) as lists of rows; selections of the form `col=? AND col=?`. */
public class CalendarProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    /** Registers a new, empty provider under the calendar authority. */
    public static CalendarProvider install() {
        return Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
    }

    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<String> cols = new ArrayList<>();
        if (selection != null) {
            for (String part : selection.trim().split("(?i)\\s+AND\\s+")) {
                // Only equality tests joined by AND are accepted; any other selection throws
                // IllegalArgumentException, whereas Android's calendar provider takes any SQL
                // WHERE clause.
                if (!part.matches("\\s*\\w+\\s*=\\s*\\?\\s*")) throw new IllegalArgumentException("unsupported selection: " + selection);
                cols.add(part.substring(0, part.indexOf('=')).trim());
            }
        }
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues row : table(uri)) {
            boolean ok = uri.getPathSegments().size() < 2 || row.getAsLong(BaseColumns._ID) == ContentUris.parseId(uri);
            for (int i = 0; i < cols.size(); i++) ok &= String.valueOf(row.get(cols.get(i))).equals(args[i]);
            if (ok) rows.add(row);
        }
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // sortOrder is ignored and rows come back in insertion order, unlike Android's calendar
        // provider, which applies the ORDER BY.
        List<ContentValues> rows = select(uri, selection, args);
        if (projection == null) {
            Set<String> all = new LinkedHashSet<>();
            for (ContentValues row : rows) all.addAll(row.keySet());
            projection = all.toArray(new String[0]);
        }
        MatrixCursor c = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
            c.addRow(values);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(BaseColumns._ID, id);
        table(uri).add(row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> rows = select(uri, selection, args);
        table(uri).removeAll(rows);
        if (uri.getPathSegments().get(0).equals("events")) {
            for (ContentValues row : rows) {
                String id = String.valueOf(row.get(BaseColumns._ID));
                table(CalendarContract.Reminders.CONTENT_URI).removeIf(r -> id.equals(String.valueOf(r.get(CalendarContract.Reminders.EVENT_ID))));
            }
        }
        return rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> rows = select(uri, selection, args);
        for (ContentValues row : rows) row.putAll(values);
        return rows.size();
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike Android's calendar provider, which reports MIME types
        // for its tables.
        return null;
    }
}
