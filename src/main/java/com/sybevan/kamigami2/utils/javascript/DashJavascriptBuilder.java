/*
 * Builds "javascript:" URLs that call window.[jsobject.]methodName(args) inside a try/catch, which
 * sends any thrown message to nativeInterface.reportError. Each argument is encoded by its type.
 * For example, generateJavaScript("game","setStep",3,"a") yields
 * javascript:try{window.game.setStep(3,'a')} catch (error) {
 * nativeInterface.reportError(error.message); }.
 */
package com.sybevan.kamigami2.utils.javascript;

import java.util.Map;
import java.util.Set;

public abstract class DashJavascriptBuilder {
    public static String generateJavaScript(String jsobject, String methodName, Object... params) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("javascript:try{window.");
        // A null jsobject calls a function straight on window.
        if(jsobject!=null) {
            stringBuilder.append(jsobject);
            stringBuilder.append(".");
        }
        stringBuilder.append(methodName);
        stringBuilder.append("(");
        for(int i=0;i<params.length;i++) {
            Object param = params[i];
            encodeParam(stringBuilder,param);
            if(i<params.length-1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append(")} catch (error) { nativeInterface.reportError(error.message); }");
        return stringBuilder.toString();
    }

    private static void encodeString(StringBuilder stringBuilder, String s) {
        stringBuilder.append("'");
        // The text goes in as is; callers pass it through getJSEscapedString first if it may hold
        // a single quote.
        stringBuilder.append(s);
        stringBuilder.append("'");
    }

    private static void encodeParam(StringBuilder stringBuilder, Object param) {
        if(param instanceof String) {
            encodeString(stringBuilder, (String) param);
        } else if(param instanceof Number || param instanceof Boolean) {
            stringBuilder.append(param.toString());
        } else if(param instanceof String[]) {
            stringBuilder.append("[");
            int index = 0;
            for(String s:((String[]) param)) {
                encodeString(stringBuilder,s);
                if(index<((String[]) param).length-1) {
                    stringBuilder.append(",");
                }
                index++;
            }
            stringBuilder.append("]");
        } else if(param instanceof byte[]) {
            // Decoded with the platform default charset and inserted as raw script text, not as a
            // string literal.
            stringBuilder.append(new String((byte[]) param));
        } else if(param instanceof Map) {
            Map map = (Map) param;
            stringBuilder.append("{");
            int i = 0;
            // Keys go through encodeParam too, so String keys become quoted; a comma goes after
            // every entry but the last, by count.
            for(Map.Entry e:((Set<Map.Entry>)map.entrySet())) {
                encodeParam(stringBuilder,e.getKey());
                stringBuilder.append(":");
                encodeParam(stringBuilder,e.getValue());
                if(i<map.size()-1) {
                    stringBuilder.append(",");
                }
                i++;
            }
            // Null or any other type appends nothing, though the caller's separating comma is
            // still written.
            stringBuilder.append("}");
        }
    }

    public static String getJSEscapedString(String string) {
        // Escapes only the single quote that encodeString uses as its delimiter, so it's becomes
        // it\'s.
        return string.replace("'","\\'");
    }
}
