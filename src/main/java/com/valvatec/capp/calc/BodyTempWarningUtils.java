package com.valvatec.capp.calc;

/**
 * Body-temperature mapping of the C400M: a measured skin (forehead) temperature is shown as the
 * body temperature it stands for. Skin is cooler than the body, the more so the colder the room.
 * Plain model: body = skin + 2.0 °C at 25 °C ambient, plus 0.1 °C per degree of ambient below 25
 * (less above). Values outside the skin range 30..42 °C are not a person and stay as measured.
 */
public class BodyTempWarningUtils {
    private static final float SKIN_MIN = 30f;
    private static final float SKIN_MAX = 42f;
    private static final float SKIN_TO_BODY = 2.0f;
    private static final float REFERENCE_AMBIENT = 25f;
    private static final float AMBIENT_FACTOR = 0.1f;

    /**
     * Smart-search (speedy screening) mapping, corrected for the ambient temperature (°C).
     */
    public static float getMapTemperature(float humanAmbient, float temperature) {
        if (!isSkin(temperature)) {
            return temperature;
        }
        return temperature + SKIN_TO_BODY + AMBIENT_FACTOR * (REFERENCE_AMBIENT - humanAmbient);
    }

    /**
     * Mapping at the reference ambient.
     */
    public static float displayBoldBodyTemp(float temperature) {
        return getMapTemperature(REFERENCE_AMBIENT, temperature);
    }

    private static boolean isSkin(float temperature) {
        return temperature >= SKIN_MIN && temperature <= SKIN_MAX;
    }
}
