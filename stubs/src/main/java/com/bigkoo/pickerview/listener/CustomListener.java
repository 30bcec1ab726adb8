/* Stand-in for PickerView 4.x's CustomListener (com.bigkoo, not served): lets the caller wire up its own picker layout. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
