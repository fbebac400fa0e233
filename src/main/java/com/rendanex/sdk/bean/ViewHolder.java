/*
 * Package-private holder that caches one TextView reference for a reused view.
 */
package com.rendanex.sdk.bean;

import android.widget.TextView;

class ViewHolder {
    TextView textView;
}
