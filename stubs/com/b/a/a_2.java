// Stand-in for the view-position helper of an outside animation library: reads and moves a view
// through the platform's own View.getX/getY/setY.
package com.b.a;

import android.view.View;

public final class a_2 {
    private a_2() {
    }

    /** The view's x on its parent. */
    public static float b(View view) {
        return view.getX();
    }

    /** The view's y on its parent. */
    public static float c(View view) {
        return view.getY();
    }

    /** Moves the view to y on its parent. */
    public static void d(View view, float y) {
        view.setY(y);
    }
}
