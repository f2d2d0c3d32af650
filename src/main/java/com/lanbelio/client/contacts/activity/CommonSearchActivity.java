/*
 * Empty BaseActivity subclass whose provideLayout returns 0 rather than a layout resource.
 */
package com.lanbelio.client.contacts.activity;

import com.lanbelio.client.ui.base.BaseActivity;

public class CommonSearchActivity extends BaseActivity {
    @Override
    protected int provideLayout() {
        return 0;
    }
}
