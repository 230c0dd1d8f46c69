/*
 * Fallback row that shows only a title. Instead of a holder object, the tag is the title TextView
 * itself, which processData casts back and fills from the row data.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowData;

public class DefaultRowProcessor extends BaseRhapsodyRowProcessor {

    public DefaultRowProcessor(Context context, RhapsodyContentManager contentManager) {
        super(context, contentManager, R.layout.rhapsody_listview_default);
    }

    @Override
    protected Object createTag(View inflatedView) {
        // The layout must contain this ID; otherwise the tag is null and the cast-and-setText in
        // processData fails.
        return inflatedView.findViewById(R.id.menu_title);
    }

    @Override
    protected void processData(Object object, RhapsodyRowData rowData, int position) {
        TextView menuTitle = (TextView) object;
        menuTitle.setText(rowData.getTitle());
    }
}
