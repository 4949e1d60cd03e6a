// Stand-in for the DCloud uni-app runtime, the host (not served here): the base of a 5+ feature, whose public
// (IWebview, JSONArray) methods a page calls by name.
package io.dcloud.common.DHInterface;

public abstract class StandardFeature {
}
