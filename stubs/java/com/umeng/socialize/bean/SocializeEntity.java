// Stand-in for the Umeng social sharing service (not the real SDK): the entity a share is reported for.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
