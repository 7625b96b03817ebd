// Stand-in for the Umeng app update service (not the real SDK): the answer of an update check.
package com.umeng.update;

public class UpdateResponse {
}
