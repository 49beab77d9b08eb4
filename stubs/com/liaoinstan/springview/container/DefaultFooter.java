// Stand-in for SpringView 1.x (com.liaoinstan.springview.container.DefaultFooter): a text footer
// for pull-up-to-load-more.
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultFooter extends DefaultHeader {

    public DefaultFooter(Context context) {
        super(context, "Pull up to load more", "Release to load more", "Loading...");
    }
}
