/*
 * Keeps one lazily created instance, made on the first getInstance call, that carries the
 * preferences store and a music player field left null until assigned.
 */
package core;

import music.MusicPlayer;

/** The launcher's shared services. */
public class AppServices {

    private static AppServices instance;

    public final WeatherData weatherData = new WeatherData();

    /** The one music player, created by the Launcher; the music views drive it. */
    public MusicPlayer player;

    public static AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
        }
        return instance;
    }
}
