// Stand-in for ShareSDK's Platform (not served): only names the platform a share went to.
package cn.sharesdk.framework;

/**
 * A share target, known here only by its name.
 */
public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
