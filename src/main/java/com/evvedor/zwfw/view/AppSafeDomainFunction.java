/*
 * Rx mapping step that turns an App into its getSafedomain() string, passing a null or empty value
 * on unchanged.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.App;

import io.reactivex.functions.Function;

class AppSafeDomainFunction implements Function<App, String> {
    final WebViewActivity.JSBridge bridge;

    AppSafeDomainFunction(WebViewActivity.JSBridge bridge){
        this.bridge = bridge;
    }

    @Override
    public String apply(App app) {
        return app.getSafedomain();
    }
}
