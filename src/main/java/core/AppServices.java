package core;

/** The launcher's shared services. */
public class AppServices {

    private static AppServices instance;

    public final WeatherData weatherData = new WeatherData();

    public static AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
        }
        return instance;
    }
}
