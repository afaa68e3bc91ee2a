// Stand-in for a NewbieGuide (com.app.hubert.guide, not on Maven Central) listener type, under the
// R8-renamed package the app's guide code names: a target attached to a highlight.
package guidelistener;

public interface GuideTarget {
}
