/*
 * An activity with no behavior of its own beyond BaseActivity's onCreate.
 */
package com.seldetor;

import android.os.Bundle;

public class SelectCityActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
