/*
 * Reads versionCode and versionName from an XML string with a pull parser and returns them in an
 * AppVersions object. Other tags are skipped.
 */
package com.torlanor.Utils;

import android.util.Xml;

import com.torlanor.bean.AppVersions;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtils {

	/**
	 * 解析xml节点
	 * @param xml
	 * @return
	 */
	public static AppVersions pullVersionXml(String xml){
		AppVersions mAppVers = new AppVersions();
		//获取xml解析器
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			int type;
			// The loop reads the event type again on each pass, so next() matters only because it
			// moves the parser on. After nextText() the parser sits on the closing tag.
			while((type=parser.getEventType())!=XmlPullParser.END_DOCUMENT){
				switch(type){
				
				case XmlPullParser.START_TAG:
					String startTagName = parser.getName();
					if("versionCode".equals(startTagName)){
						String intString = parser.nextText();
						int versionCode = 0;
						if (intString!=null) {
							// A versionCode that is not a number throws NumberFormatException out
							// of the method, because only parser and I/O errors are caught. Those
							// errors are printed and the partly filled object is returned.
							versionCode = Integer.valueOf(intString);
						}
						mAppVers.setVersionCode(versionCode);
					}
					if(startTagName.equals("versionName")){
						String versionName = parser.nextText();
						mAppVers.setVersionName(versionName);
					}
					break;

				default:
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mAppVers;
	}
	
	
	
}
