/*
 * Shows select, cancel and play buttons driven by a private state machine, with clicks changing
 * only this view. Select enters START_SELECTION, which shows cancel and play and at once moves to
 * DISABLED_PLAY. setEnabledPlayButton then toggles play between ENABLED_PLAY and DISABLED_PLAY.
 * Cancel, play and hide pass through transient states that chain back to INITIAL. The state
 * therefore only rests in INITIAL, DISABLED_PLAY or ENABLED_PLAY.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.roomspeaker.R;

public class RhapsodySelectView extends FrameLayout {

    private State state;
    private View btnSelect;
    private View btnCancel;
    private View btnPlay;

    public RhapsodySelectView(Context context) {
        this(context, null);
    }

    public RhapsodySelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RhapsodySelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.v_rhapsody_select_view, this, true);

        initViews();

        // The state starts as null, so this call always applies the INITIAL layout.
        setState(State.INITIAL);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {

        // Any selection state is cancelled first, so the view comes back showing only the select
        // button.
        if (state != State.INITIAL)
            setState(State.CANCEL_SELECTION);

        setVisibility(View.GONE);
    }

    /**
     * True for every state except INITIAL, including ENABLED_PLAY and DISABLED_PLAY.
     */
    public boolean isSelectionState() {
        return state != State.INITIAL;
    }

    public void setSelectionState(boolean selectionState) {
        setState(selectionState ? State.START_SELECTION : State.CANCEL_SELECTION);
    }

    /**
     * Only the play button's enabled flag changes; which buttons are visible stays as it was.
     */
    public void setEnabledPlayButton(boolean enabled) {
        setState(enabled ? State.ENABLED_PLAY : State.DISABLED_PLAY);
    }

    /**
     * After this, setState and the button listeners must not run, since they dereference the
     * nulled buttons.
     */
    public void clean() {
        btnSelect = null;
        btnCancel = null;
        btnPlay = null;
    }

    /**
     * Repeating the current state does nothing. For example, a select press sets START_SELECTION,
     * shows cancel and play, then recurses into DISABLED_PLAY, ending with a disabled play button.
     */
    private void setState(State state) {
        if (this.state != state) {
            this.state = state;

            switch (state) {
            case INITIAL:
                btnSelect.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnPlay.setVisibility(View.GONE);
                break;

            case START_SELECTION:
                btnSelect.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.VISIBLE);
                setState(State.DISABLED_PLAY);
                break;

            case DISABLED_PLAY:
                btnPlay.setEnabled(false);
                break;

            case ENABLED_PLAY:
                btnPlay.setEnabled(true);
                break;

            // Both end at INITIAL, which hides play without touching its enabled flag; the next
            // START_SELECTION disables it again.
            case PLAY_SELECTION:
            case CANCEL_SELECTION:
                setState(State.INITIAL);
                break;

            default:
                break;
            }
        }
    }

    private void initViews() {
        btnSelect = findViewById(R.id.btn_select);
        btnSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setState(State.START_SELECTION);
            }
        });
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setState(State.CANCEL_SELECTION);
            }
        });
        btnPlay = findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setState(State.PLAY_SELECTION);
            }
        });
    }

    private static enum State {
        INITIAL, START_SELECTION, CANCEL_SELECTION, ENABLED_PLAY, DISABLED_PLAY, PLAY_SELECTION;
    }

}
