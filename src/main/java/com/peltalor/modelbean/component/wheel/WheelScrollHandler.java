/*
 * Advances the view's scroller one step per message and moves the wheel by the distance covered
 * since the last step. It reposts the same message until the scroller finishes. Once it finishes,
 * message 0 snaps the wheel to the nearest item, and any other message code ends scrolling.
 */
package com.peltalor.modelbean.component.wheel;

import android.os.Handler;
import android.os.Message;

class WheelScrollHandler extends Handler {

    final WheelView view;

    WheelScrollHandler(WheelView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message message) {
        view.scroller.computeScrollOffset();
        int y = view.scroller.getCurrY();
        // flingStartOffset doubles as the last position seen, so each step moves the wheel only by
        // the new distance. For example, going from 120 to 100 moves it by 20.
        int delta = view.flingStartOffset - y;
        view.flingStartOffset = y;
        if (delta != 0) {
            view.scrollItems(delta);
        }
        // Being less than a pixel from the target counts as arrival. Forcing the scroller to
        // finish here ends the repost loop instead of continuing with negligible moves.
        if (Math.abs(y - view.scroller.getFinalY()) < 1) {
            view.scroller.getFinalY();
            view.scroller.forceFinished(true);
        }
        if (!view.scroller.isFinished()) {
            view.handler.sendEmptyMessage(message.what);
        } else if (message.what == 0) {
            view.snapToItem();
        } else {
            view.stopScrolling();
        }
    }

}
