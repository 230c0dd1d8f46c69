// Stand-in for the Samsung look SDK's SlookCocktailManager: keeps the cocktail ids placed for each
// provider (given by a run or test) and the views last sent to each id.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

public class SlookCocktailManager {

    private static SlookCocktailManager sInstance;

    private final Map<ComponentName, int[]> mCocktailIds = new HashMap<ComponentName, int[]>();
    private final Map<Integer, RemoteViews> mCocktails = new HashMap<Integer, RemoteViews>();

    public static synchronized SlookCocktailManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SlookCocktailManager();
        }
        return sInstance;
    }

    public void setCocktailIds(ComponentName provider, int[] cocktailIds) {
        mCocktailIds.put(provider, cocktailIds);
    }

    public int[] getCocktailIds(ComponentName provider) {
        int[] ids = mCocktailIds.get(provider);
        return ids != null ? ids : new int[0];
    }

    public void updateCocktail(int cocktailId, RemoteViews views) {
        mCocktails.put(cocktailId, views);
    }

    public RemoteViews getCocktail(int cocktailId) {
        return mCocktails.get(cocktailId);
    }
}
