package xyz.obvodex.miniboardgames.utils;

import java.util.HashMap;

/**
 * <div class="es">
 * Clase para mostrar el tiempo restante hasta una fecha establecida.
 * </div>
 * 
 * <div class="en">
 * Class to show the time remaining until a set date.
 * </div>
 */
public class CronoManager {
    /**
     * <div class="es">
     * Tipos de datos del crono.
     * </div>
     * 
     * <div class="en">
     * Crono data types.
     * </div>
     */
    public enum CronoDataType {
        DAYS,
        HOURS,
        MINUTES,
        SECONDS
    }

    private long timelapse;
    private long time;
    private long remaining;
    private long future;
    private long last;
    public final long seconds;
    public long remainingSeconds;

    /**
     * <div class="es">
     * Crear una instancia del manejador del crono.
     * </div>
     * 
     * <div class="en">
     * Create an instance of the chrono handler.
     * </div>
     * 
     * @param timelapse <div class="es">
     *                  Intervalo de tiempo en milisegundos a establecer.
     *                  </div>
     * 
     *                  <div class="en">
     *                  Time interval in milliseconds to set.
     *                  </div>
     */
    public CronoManager(long timelapse) {
        this.timelapse = timelapse;
        // Truncated to whole seconds and cast through int, so an interval above about 24.8 days of
        // seconds overflows the int before it is widened back to long. An interval of 2500 ms
        // gives 2.
        this.seconds = (int) (timelapse / 1000);
        this.time = System.currentTimeMillis();
        // The deadline is fixed once, at construction. Every later reading is measured against
        // this absolute instant rather than against the time when it was read.
        this.future = this.time + this.timelapse;

        this.refreshRemaining();
        // Seeding last with the starting value means hasNext only becomes true after at least one
        // whole second has passed.
        this.last = remaining;
    }

    /**
     * <div class="es">
     * Crear una instancia del manejador del crono.
     * </div>
     * 
     * <div class="en">
     * Create an instance of the chrono handler.
     * </div>
     * 
     * @param timelapse <div class="es">
     *                  Intervalo de tiempo en formato de texto, interpretado
     *                  por {@link TimeParser}.
     *                  </div>
     * 
     *                  <div class="en">
     *                  Time interval in text format, parsed by
     *                  {@link TimeParser}.
     *                  </div>
     */
    public CronoManager(String timelapse) {
        // The parsed interval is in milliseconds, matching the long constructor.
        this.timelapse = timelapseStringToLong(timelapse);
        // Cast through int, with the same overflow limit as the millisecond constructor.
        this.seconds = (int) (this.timelapse / 1000);
        this.time = System.currentTimeMillis();
        this.future = this.time + this.timelapse;

        this.refreshRemaining();
        this.last = remaining;
    }

    /**
     * <div class="es">
     * Obtener el tiempo restante hasta la fecha establecida en el constructor
     * en un registro.
     * </div>
     * 
     * <div class="en">
     * Obtain the time remaining until the date set in the constructor in a
     * record.
     * </div>
     * 
     * @return <div class="es">Un mapa con los días, horas, minutos y segundos
     *         restantes para alcanzar la fecha establecida.
     *         </div>
     * 
     *         <div class="en">A map containing the remaining days, hours, minutes, and seconds
     *         until the reach the set date.
     *         </div>
     */
    public HashMap<CronoDataType, Long> getTime() {
        this.refreshRemaining();
        // Recording the value read here is what later lets hasNext report a drop.
        this.last = this.remaining;

        // Every field below is derived from the same snapshot of remaining, so the four parts stay
        // consistent with each other. With remaining 93784 the result is 1 day, 2 hours, 3 minutes
        // and 4 seconds.
        final long days = (long) Math.floor(this.remaining / 86400);
        final long hours = (long) Math.floor(this.remaining % 86400 / 3600);
        final long minutes = (long) Math.floor(this.remaining % 86400 % 3600 / 60);
        final long seconds = (long) Math.floor(this.remaining % 86400 % 3600 % 60);

        final HashMap<CronoDataType, Long> data = new HashMap<>();
        data.put(CronoDataType.DAYS, days);
        data.put(CronoDataType.HOURS, hours);
        data.put(CronoDataType.MINUTES, minutes);
        data.put(CronoDataType.SECONDS, seconds);

        return data;
    }

    /**
     * <div class="es">
     * Obtener los días restantes.
     * </div>
     * 
     * <div class="en">
     * Obtains the remaining days.
     * </div>
     * 
     * @return <div class="es">
     *         Los días restantes.
     *         </div>
     * 
     *         <div class="en">
     *         The remaining days.
     *         </div>
     */
    public int getDays() {
        this.refreshRemaining();
        this.last = this.remaining;

        final long days = (long) Math.floor(this.remaining / 86400);
        // Narrowed to int. Hours, minutes and seconds stay within ±86399, but days has no such
        // bound.
        return (int) days;
    }

    /**
     * <div class="es">
     * Obtener las horas restantes.
     * </div>
     * 
     * <div class="en">
     * Obtain the remaining hours.
     * </div>
     * 
     * @return <div class="es">
     *         Las horas restantes.
     *         </div>
     * 
     *         <div class="en">
     *         The remaining hours.
     *         </div>
     */
    public int getHours() {
        this.refreshRemaining();
        this.last = this.remaining;

        final long hours = (long) Math.floor(this.remaining % 86400 / 3600);
        return (int) hours;
    }

    /**
     * <div class="es">
     * Obtener los minutos restantes.
     * </div>
     * 
     * <div class="en">
     * Obtain the remaining minutes.
     * </div>
     * 
     * @return <div class="es">
     *         Los minutos restantes.
     *         </div>
     * 
     *         <div class="en">
     *         The remaining minutes.
     *         </div>
     */
    public int getMinutes() {
        this.refreshRemaining();
        this.last = this.remaining;

        final long minutes = (long) Math.floor(this.remaining % 86400 % 3600 / 60);
        return (int) minutes;
    }

    /**
     * <div class="es">
     * Obtener los segundos restantes.
     * </div>
     * 
     * <div class="en">
     * Obtain the remaining seconds.
     * </div>
     * 
     * @return <div class="es">
     *         Los segundos restantes.
     *         </div>
     * 
     *         <div class="en">
     *         The remaining seconds.
     *         </div>
     */
    public int getSeconds() {
        this.refreshRemaining();
        this.last = this.remaining;

        final long seconds = (long) Math.floor(this.remaining % 86400 % 3600 % 60);
        return (int) seconds;
    }

    /**
     * <div class="es">
     * Comprobar si el tiempo restante ha disminuido desde la última vez que
     * se consultó el tiempo.
     * </div>
     * 
     * <div class="en">
     * Check whether the remaining time has decreased since the time was last
     * read.
     * </div>
     * 
     * @return <div class="es">
     *         Si hay un cambio.
     *         </div>
     * 
     *         <div class="en">
     *         If there is a change
     *         </div>
     */
    public boolean hasNext() {
        this.refreshRemaining();

        // True only after some getter has stored a larger value in last. This check never updates
        // last itself, so repeated calls keep returning true until a getter is called again.
        return this.remaining < this.last;
    }

    /**
     * <div class="es">
     * Comprobar si la fecha establecida ha llegado.
     * </div>
     * 
     * <div class="en">
     * Check if the set date has arrived.
     * </div>
     * 
     * @return <div class="es">
     *         Si la fecha ha llegado.
     *         </div>
     * 
     *         <div class="en">
     *         If the date has arrived.
     *         </div>
     */
    public boolean hasEnded() {
        // Compares in milliseconds against future, while remaining counts whole seconds, so
        // remaining can already be 0 during the last second before this returns true.
        return System.currentTimeMillis() > this.future;
    }

    /**
     * <div class="es">
     * Método privado para actualizar el tiempo restante.
     * </div>
     * 
     * <div class="en">
     * Private method to refresh the remaining time.
     * </div>
     */
    private void refreshRemaining() {
        // Integer division truncates toward zero, so a partial second still counts as the whole
        // second below it: 1999 ms left gives 1. Once the future instant has passed the value
        // turns zero and then negative, and the getters return negative parts, for example -1 for
        // 1500 ms past.
        this.remaining = (this.future - System.currentTimeMillis()) / 1000;
        this.remainingSeconds = this.remaining;

    }

    /**
     * <div class="es">
     * Método privado para obtener un intervalo de tiempo desde un String,
     * usando {@link TimeParser}.
     * </div>
     * 
     * <div class="en">
     * Private method to obtain a time interval from a String, using
     * {@link TimeParser}.
     * </div>
     * 
     * @param time <div class="es">
     *             El String con el tiempo.
     *             </div>
     * 
     *             <div class="en">
     *             The String with the time interval.
     *             </div>
     * @return <div class="es">
     *         El tiempo en milisegundos.
     *         </div>
     * 
     *         <div class="en">
     *         The time interval in milliseconds.
     *         </div>
     */
    private long timelapseStringToLong(String time) {
        return TimeParser.parseString(time);
    }
}
