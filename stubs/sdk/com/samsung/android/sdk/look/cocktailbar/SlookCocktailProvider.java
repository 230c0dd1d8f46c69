// Stand-in for the Samsung look SDK's SlookCocktailProvider: the edge-panel counterpart of an
// AppWidgetProvider. A cocktail update broadcast reaches onUpdate with the provider's placed ids.
package com.samsung.android.sdk.look.cocktailbar;

import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SlookCocktailProvider extends AppWidgetProvider {
    private static final String ACTION_COCKTAIL_UPDATE = "com.samsung.android.cocktail.action.COCKTAIL_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (ACTION_COCKTAIL_UPDATE.equals(intent.getAction())) {
            SlookCocktailManager manager = SlookCocktailManager.getInstance(context);
            onUpdate(context, manager, manager.getCocktailIds(new ComponentName(context, getClass())));
        }
    }

    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
    }
}
