/*
 * Renders section header rows. The tag is the header TextView, and each bind takes the header
 * string from the row's category, which supplies a string resource ID, rather than from the row's
 * title.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.processor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyRowData;

public class HeaderRowProcessor extends BaseRhapsodyRowProcessor {

    public HeaderRowProcessor(Context context, RhapsodyContentManager contentManager) {
        super(context, contentManager, R.layout.row_header);
    }

    @Override
    protected Object createTag(View inflatedView) {
        return inflatedView.findViewById(R.id.header_title);
    }

    @Override
    protected void processData(Object object, RhapsodyRowData rowData, int position) {
        TextView menuTitle = (TextView) object;
        // Reading the resource through getContext means this must run before clearResources nulls
        // the inflater.
        String title = ResourceUtil.getString(getContext(), rowData.getCategory().getHeaderTitleId());
        menuTitle.setText(title);
    }
}
