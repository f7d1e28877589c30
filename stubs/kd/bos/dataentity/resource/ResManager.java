// Stand-in for the platform's resource manager: returns the text given, each {} filled by the next argument.
package kd.bos.dataentity.resource;

import java.util.regex.Matcher;

public class ResManager {
    public static String loadKDString(String text, String resId, String project, Object... args) {
        for (Object arg : args) {
            text = text.replaceFirst("\\{}", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        return text;
    }
}
