package service;

/**
 * Punto de entrada: lanza un hilo Service con la corrida indicada como primer argumento.
 */
public class Main {

    /* Método main: creamos el hilo, asignamos la corrida si se indica y lo lanzamos. */
    public static void main(final String[] args) {
        final Service service = new Service();
        // A non-numeric argument makes parseInt throw, and the thread never starts.
        if (args.length > 0) {
            service.setCorrida(Integer.parseInt(args[0]));
        }
        service.start();
    }
}
