package service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

/**
 * Hilo que ejecuta un comando de consola. Se configura con setCorrida() y se lanza mediante el método start().
 */
public class Service extends Thread {

    /* Declaramos las variables que utilizaremos. */
    private Process aProcess;
    private BufferedReader stdInput;
    private BufferedReader stdError;
    private String output;
 
    /* Declaramos la variable "corrida", que será un entero asignado mediante el método setCorrida */
    private int corrida;

    /* Método setCorrida: configuramos el valor de la variable "corrida". */
    public void setCorrida(final int newCorrida) {
        corrida  = newCorrida;
    }

    /* Método getCorrida: devolvemos el valor de la variable "corrida." */
    public int getCorrida() {
        return corrida;
    }

    /* Método run: lo sobre escribimos para implementar nuestra funcionalidad. */
    @Override
    public void run() {
        // corrida is 0 until setCorrida is called, so a thread started without it runs processA.
        // setCorrida must be called before start() to affect this choice. A negative odd value
        // gives -1 here, not 1, and still goes to processB.
        if (getCorrida() % 2  == 0) {
            /* Las corridas pares verifican subastas; las impares, ventas. */
            processA();
        } else {
            processB();
        }
    }

    /* Método privado ProcessA: hace la ejecución de aquellos hilos cuyo valor de la variable "corrida" sea par. */
    private void processA() {
        try {
            /* Lanzamos el comando de consola con la acción específica. */
            aProcess = Runtime.getRuntime().exec(System.getProperty("cake", "/home/operador/host.example/subastas/cake/console/cake") + " verificar_subastas");
            /* Creamos un BufferedReader que apunte al estándar output y error del proceso, respectivamente. */
            stdInput = new BufferedReader(new InputStreamReader(aProcess.getInputStream()));
            stdError = new BufferedReader(new InputStreamReader(aProcess.getErrorStream()));
            /* Leemos los errores en otro hilo mientras tanto, para que el comando no se bloquee si llena su salida de errores. */
            final CompletableFuture<List<String>> errores = CompletableFuture.supplyAsync(() -> stdError.lines().collect(Collectors.toList()));
            System.out.println("Salida de la ejecución:\n");
            // readLine returns null only once the process closes its standard output, usually on
            // exit, so this loop waits until the command stops writing.
            while ((output = stdInput.readLine()) != null) {
                System.out.println(output);
            }
            System.out.println("Salida de errores (si los hay):\n");
            // Error lines are printed only after all standard output has been read, so the two
            // streams appear as separate blocks and never interleave.
            for (final String linea : errores.join()) {
                System.out.println(linea);
            }
            stdError.close();
            stdInput.close();
            // Both streams have reached their end by now, and destroy ends the process if it is
            // still alive.
            aProcess.destroy();
        } catch (final IOException e) {
            // After an IOException the thread just ends. This message and the stack trace are the
            // only record of the failure.
            System.out.println("Ha ocurrido una excepción - lo que se sabe es: ");
            e.printStackTrace();
        }
    }
    
    /* Método privado ProcessB: hace la ejecución de aquellos hilos cuyo valor de la variable "corrida" sea impar. */
    private void processB() {
        try {
            /* Lanzamos el comando de consola con la acción específica. */
            aProcess = Runtime.getRuntime().exec(System.getProperty("cake", "/home/operador/host.example/subastas/cake/console/cake") + " verificar_ventas");
            /* Creamos un BufferedReader que apunte al estándar output y error del proceso, respectivamente. */
            stdInput = new BufferedReader(new InputStreamReader(aProcess.getInputStream()));
            stdError = new BufferedReader(new InputStreamReader(aProcess.getErrorStream()));
            /* Leemos los errores en otro hilo mientras tanto, para que el comando no se bloquee si llena su salida de errores. */
            final CompletableFuture<List<String>> errores = CompletableFuture.supplyAsync(() -> stdError.lines().collect(Collectors.toList()));
            System.out.println("Salida de la ejecución:\n");
            // Same as processA: this waits for the command to close its output before error lines
            // are printed.
            while ((output = stdInput.readLine()) != null) {
                System.out.println(output);
            }
            System.out.println("Salida de errores (si los hay):\n");
            for (final String linea : errores.join()) {
                System.out.println(linea);
            }
            stdError.close();
            stdInput.close();
            aProcess.destroy();
        } catch (final IOException e) {
            System.out.println("Ha ocurrido una excepción - lo que se sabe es: ");
            e.printStackTrace();
        }
    }
}
