/*
 * Gives subclasses a Context field, a click handler they may override, short toasts from a string
 * resource or from text, and access to the XmlSettingUtils instance.
 */
package com.valvatec.capp.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.valvatec.capp.utils.XmlSettingUtils;

/**
 * Base of the app's screens: onCreate calls onCreateExt, which sets the content view, then init.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before either hook runs, so onCreateExt and init can both use mContext.
        mContext = this;
        onCreateExt(savedInstanceState);
        init();
    }

    protected abstract void onCreateExt(Bundle savedInstanceState);

    protected abstract void init();

    @Override
    public void onClick(View v) {
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public XmlSettingUtils getXmlSettingInstance() {
        return XmlSettingUtils.getInstance();
    }
}
