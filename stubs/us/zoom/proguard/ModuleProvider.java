// Stand-in for the meeting SDK's ModuleProvider: the SDK's module services, under their other name
package us.zoom.proguard;

public class ModuleProvider {
    private static final ModuleProvider instance = new ModuleProvider();

    public static ModuleProvider getInstance() { return instance; }

    public <T> T getService(Class<T> type) {
        return ModuleServiceManager.getInstance().getService(type);
    }
}
