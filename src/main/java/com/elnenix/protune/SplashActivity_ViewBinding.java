/*
 * Assigns SplashActivity's six view fields by looking each id up under a root view, and clears
 * them again on unbind. One instance serves one target and can be unbound once.
 */
package com.elnenix.protune;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {

    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target) {
        // Without an explicit root, the window's decor view is searched, which holds the content
        // set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing from source or the view is not of the given
        // class; the quoted string names the field in that error.
        target.all = Utils.findRequiredViewAsType(source, R.id.activity_splash_all, "field 'all'", LinearLayout.class);
        target.noAgree = Utils.findRequiredViewAsType(source, R.id.activity_splash_no_agree, "field 'noAgree'", TextView.class);
        target.agree = Utils.findRequiredViewAsType(source, R.id.activity_splash_agree, "field 'agree'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.activity_splash_content, "field 'content'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.activity_splash_title, "field 'title'", TextView.class);
        target.xy = Utils.findRequiredViewAsType(source, R.id.activity_splash_xy, "field 'xy'", TextView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding is cleared at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.all = null;
        target.noAgree = null;
        target.agree = null;
        target.content = null;
        target.title = null;
        target.xy = null;
    }
}
