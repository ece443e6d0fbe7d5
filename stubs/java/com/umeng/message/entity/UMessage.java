// Stand-in for the Umeng push SDK's message, which no registry serves: a push's custom key/value
// pairs in "extra".
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<String, String>();
}
