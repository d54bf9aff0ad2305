// Stand-in for the GuideView library (com.blog.www.guideview, not served by any registry): a small
// replacement that shows a dimmed overlay with views placed around a target view.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a target view and its components into a {@link Guide}.
 */
public class GuideBuilder {

    private View target;
    private final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View target) {
        this.target = target;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(target, components);
    }
}
