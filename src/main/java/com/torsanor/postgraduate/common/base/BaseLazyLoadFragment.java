package com.torsanor.postgraduate.common.base;

/**
 * A fragment that is told once, when it is first shown, that its loading is over.
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {
    private boolean loaded;

    public abstract void onLoadEnd();

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            onLoadEnd();
        }
    }
}
