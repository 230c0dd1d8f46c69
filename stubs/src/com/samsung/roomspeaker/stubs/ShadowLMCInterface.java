/*
 * Stand-in for the natives of com.ixrerex.dms.LMCInterface (libsecdms): the browse and search calls over the phone's
 * media server contents, answered from audio_tb in ixrerex.db (ShadowDMSInterface). Songs are items
 * ("songs:" + MediaStore id, the same id wherever they appear); artists, albums, genres, years and folders are
 * containers ("ar_", "al_", "ge_", "ye_" + name; a folder's id is its path). Sorts "" (title), "+upnp:artist",
 * "+/-dc:date"; searches "FIELD contains \"keyword\"". A count of 0 asks for everything from the start index on.
 * song(objectId) gives the stand-in speakers a song: title, artist, album, duration (ms), url (the file's URI).
 */
package com.samsung.roomspeaker.stubs;

import android.database.Cursor;
import android.net.Uri;

import com.ixrerex.dms.LMCContainer;
import com.ixrerex.dms.LMCInterface;
import com.ixrerex.dms.LMCItem;
import com.ixrerex.dms.LMCObjectArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Map;
import java.util.function.Function;

@Implements(LMCInterface.class)
public class ShadowLMCInterface {
    /** The container lists: browse id -> audio_tb column, id prefix. */
    private static final Map<String, String[]> LISTS = Map.of("artist", new String[] {"artist", "ar_"},
            "album", new String[] {"album", "al_"}, "genre", new String[] {"genre", "ge_"},
            "year", new String[] {"year", "ye_"}, "folder", new String[] {"folder", ""});
    /** Search and sort fields -> audio_tb columns. */
    private static final Map<String, String> FIELDS = Map.of("dc:title", "title", "upnp:artist", "artist",
            "upnp:album", "album", "upnp:genre", "genre", "dc:date", "date");
    private static final String BY_TITLE = "title COLLATE NOCASE";

    /** A song of the server by its object id, or null. */
    public static LMCItem song(String objectId) {
        return ShadowDMSInterface.CheckDBValidity() == 1 ? GetObjectInfo(objectId) : null;
    }

    @Implementation
    protected static LMCObjectArray Browse(String browseId, String filter, int start, int count, String sort,
            String search) {
        String order = sort.isEmpty() ? BY_TITLE : FIELDS.get(sort.substring(1))
                + (sort.startsWith("-") ? " DESC, " : ", ") + BY_TITLE;
        if (browseId.equals("songs")) {
            return items(null, null, order, browseId, start, count);
        } else if (LISTS.containsKey(browseId)) {
            return containers(browseId, null, null, start, count);
        }
        for (String[] list : LISTS.values()) {
            if (!list[1].isEmpty() && browseId.startsWith(list[1])) {
                return items(list[0] + " = ?", browseId.substring(3), order, browseId, start, count);
            }
        }
        return items("folder = ?", browseId, order, browseId, start, count);
    }

    @Implementation
    protected static int BrowseCount(String browseId) {
        LMCObjectArray all = Browse(browseId, "", 0, 0, "", "");
        return all == null ? 0 : all.getItemTotalCount() + all.getContainerTotalCount();
    }

    @Implementation
    protected static LMCObjectArray Search(String containerId, String filter, int start, int count, String sort,
            String criteria) {
        String field = criteria.substring(0, criteria.indexOf(' '));
        String keyword = "%" + criteria.substring(criteria.indexOf('"') + 1, criteria.lastIndexOf('"')) + "%";
        if (field.startsWith("search")) {
            String list = field.substring("search".length());
            return containers(list, LISTS.get(list)[0] + " LIKE ?", keyword, start, count);
        }
        return items(FIELDS.get(field) + " LIKE ?", keyword, BY_TITLE, "", start, count);
    }

    @Implementation
    protected static LMCItem GetObjectInfo(String objectId) {
        LMCObjectArray found = items("browseID = ?", objectId.substring(objectId.lastIndexOf(':') + 1), BY_TITLE,
                "songs", 0, 1);
        return found == null || found.getItemCount() == 0 ? null : found.getItemList()[0];
    }

    private static LMCObjectArray items(String where, String arg, String order, String parent, int start,
            int count) {
        return page("SELECT browseID, title, path, artist, genre, album, albumpath, year, date, size, duration,"
                + " mediaID FROM audio_tb" + (where == null ? "" : " WHERE " + where) + " ORDER BY " + order,
                arg, start, count, LMCObjectArray.LMC_ITEM_TYPE, c -> new LMCItem("songs:" + c.getString(0),
                        parent, c.getString(1), c.getString(2), Uri.fromFile(new File(c.getString(2))).toString(),
                        c.getString(3), c.getString(4), c.getString(5), "", c.getString(6), c.getString(7), "",
                        c.getString(8), LMCObjectArray.LMC_ITEM_TYPE, c.getLong(9), c.getLong(10), "",
                        c.getInt(11)));
    }

    private static LMCObjectArray containers(String list, String where, String arg, int start, int count) {
        String[] l = LISTS.get(list);
        return page("SELECT " + l[0] + ", MAX(artist), MAX(albumpath), COUNT(*) FROM audio_tb"
                + (where == null ? "" : " WHERE " + where) + " GROUP BY 1 ORDER BY 1 COLLATE NOCASE",
                arg, start, count, LMCObjectArray.LMC_CONTAINER_TYPE, c -> new LMCContainer(
                        l[1] + c.getString(0), list, l[1].isEmpty() ? new File(c.getString(0)).getName()
                        : c.getString(0), c.getString(1), c.getString(2), "", LMCObjectArray.LMC_CONTAINER_TYPE,
                        c.getLong(3)));
    }

    /** The rows from start on, count of them (0: all), with the total that matched. */
    private static LMCObjectArray page(String sql, String arg, int start, int count, int type,
            Function<Cursor, Object> row) {
        return ShadowDMSInterface.withDb(false, db -> {
            try (Cursor c = db.rawQuery(sql, arg == null ? null : new String[] {arg})) {
                int total = c.getCount();
                int n = Math.max(0, count > 0 ? Math.min(count, total - start) : total - start);
                LMCObjectArray page = new LMCObjectArray(n, total, type);
                Object[] out = type == LMCObjectArray.LMC_ITEM_TYPE ? page.getItemList() : page.getContainerList();
                for (int i = 0; i < n; i++) {
                    c.moveToPosition(start + i);
                    out[i] = row.apply(c);
                }
                return page;
            }
        });
    }
}
