// Stand-in for Facebook Audience Network (com.facebook.ads): never delivers an ad.
package com.facebook.ads;

public interface Ad {
}
