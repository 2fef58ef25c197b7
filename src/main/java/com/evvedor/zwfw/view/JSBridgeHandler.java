/*
 * Runs bridge work on the looper it is given. The work touches the WebView and toolbar views of
 * bridge.activity, so that looper must be the main one. Message what 0 calls the page's
 * ZWFWJSBridge.callBack with arg1 as the call id and obj as the argument. What 1 applies a toolbar
 * style from a JSONObject in obj, then answers request arg1 through the bridge with success or an
 * unknow error. Other what values are ignored.
 */
package com.evvedor.zwfw.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.utils.ColorUtils;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.view.WebViewActivity.ErrorCode;
import com.evvedor.zwfw.view.WebViewActivity.JSBridge;
import com.evvedor.zwfw.view.WebViewActivity.ReturnType;
import com.evvedor.zwfw.zhuji.R;

class JSBridgeHandler extends Handler {
	final JSBridge bridge;
	JSBridgeHandler(JSBridge bridge, Looper looper) {
		super(looper);
		this.bridge = bridge;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		//native调用脚本函数
		case 0:
			LogUtils.error(this.bridge.activity.tag, "java调用js参数id="+msg.arg1+";args="+msg.obj);
			// obj is pasted into the script unquoted, so it must already be script text; arg1 3
			// with obj {"ok":1} runs ZWFWJSBridge.callBack(3, {"ok":1}).
			bridge.webView.loadUrl("javascript:ZWFWJSBridge.callBack("+msg.arg1 + ", "+msg.obj + ")");
			break;
			
		//设置工具栏样式
		case 1: {
			// Read before the try so the catch can still reply to the same request.
			int requestId = msg.arg1;
			try {
				// An obj that is not a JSONObject throws here and ends in the unknow reply below;
				// keys that are absent read as null.
				JSONObject config = (JSONObject)msg.obj;
				String title = config.getString("title");		
				Integer display = config.getInteger("display");
				String color = config.getString("color");
				Integer alpha = config.getInteger("alpha");
				
				Integer toolbarColor = null;
				//背景颜色
				if(StringUtils.isNotEmpty(color)) {
					// Color.parseColor throws on text it cannot parse, which also lands in the
					// catch.
					toolbarColor = Color.parseColor(color);
				}
				
				if(StringUtils.isNotEmpty(title))
					this.bridge.activity.titleView.setText(title);
				
				Resources res = this.bridge.activity.getResources();
				
				// A display above 1 shows only the toolbar, exactly 1 hides both toolbar and
				// placeholder, and 0 or below shows both; null keeps the current layout.
				if(null != display) {
					if(display > 1) {
						this.bridge.activity.toolbar.setVisibility(View.VISIBLE);
						this.bridge.activity.placeholderView.setVisibility(View.GONE);
					}else if(display == 1) {
						this.bridge.activity.toolbar.setVisibility(View.GONE);
						this.bridge.activity.placeholderView.setVisibility(View.GONE);
					}else {
						this.bridge.activity.toolbar.setVisibility(View.VISIBLE);
						this.bridge.activity.placeholderView.setVisibility(View.VISIBLE);
					}
				}
				
				if(null != toolbarColor) {
					// Rebuilding from red, green and blue drops any alpha in the color text, so
					// #80FF0000 becomes opaque 0xFFFF0000 and transparency comes only from the
					// alpha field.
					toolbarColor = Color.rgb(Color.red(toolbarColor), Color.green(toolbarColor), Color.blue(toolbarColor));
					this.bridge.activity.toolbar.setBackgroundColor(toolbarColor);
				}
				
				//透明度
				if(null != alpha && this.bridge.activity.toolbar.isShown() && !this.bridge.activity.placeholderView.isShown()) {
					// A requested alpha counts only while the toolbar is shown without the
					// placeholder, and is clamped to 0..255: 300 becomes 255 and -5 becomes 0.
					// Every other case forces a fully opaque 255.
					alpha = alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha);
				}else {
					alpha = 255;
				}
				// Applied after setBackgroundColor so it acts on the background drawable now in
				// place.
				this.bridge.activity.toolbar.getBackground().setAlpha(alpha);
				
				//背景色是否接近工具栏文字颜色
				boolean isLightBackground = false;
				//是否透明到看不见工具栏文字
				boolean isLightAlpha = alpha < 64;
				int textColor = res.getColor(R.color.toolbar_text);
				if(toolbarColor != null) {
					// A difference under 20 means the background is too close to the toolbar_text
					// color for the text to stand out.
					double difference = ColorUtils.colorDifference(toolbarColor, textColor);
					isLightBackground = difference < 20;
				}
				View separator = this.bridge.activity.toolbar.findViewById(R.id.toolbar_separator);
				ImageView refreshButton = (ImageView)this.bridge.activity.toolbar.findViewById(R.id.refresh);
				// A light background, or an alpha below 64, switches the title, separator, close
				// icon and refresh icon to their colorPrimary variants.
				if(isLightBackground || isLightAlpha) {
					textColor = res.getColor(R.color.colorPrimary);
					this.bridge.activity.titleView.setTextColor(textColor);
					separator.setBackgroundColor(textColor);
					this.bridge.activity.toolbar.setNavigationIcon(R.mipmap.actionbar_icon_close_primary);
					refreshButton.setImageResource(R.mipmap.refresh_primary);
				}else {
					this.bridge.activity.titleView.setTextColor(textColor);
					separator.setBackgroundColor(textColor);
					this.bridge.activity.toolbar.setNavigationIcon(R.mipmap.actionbar_icon_close);
					refreshButton.setImageResource(R.mipmap.refresh);
				}
				
				//回调
				this.bridge.replyWithType(requestId, ReturnType.success);
			}catch(Exception e) {
				LogUtils.info(this.bridge.activity.tag, "设置工具栏样式异常", e);
				this.bridge.replyError(requestId, ErrorCode.unknow);
			}
		}
		break;
		}
	}
}
