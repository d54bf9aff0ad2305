// Stand-in for the GuideView library (com.blog.www.guideview, not served by any registry): a small
// replacement that shows a dimmed overlay with views placed around a target view.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view placed next to the guide's target.
 */
public interface Component {
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    int FIT_START = 16;
    int FIT_END = 32;
    int FIT_CENTER = 48;

    View getView(LayoutInflater inflater);

    /** Which side of the target the view goes to (ANCHOR_*). */
    int getAnchor();

    /** How the view lines up with the target along that side (FIT_*). */
    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
