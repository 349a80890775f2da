/*
 * Checks what Service prints for a given run number and console command by capturing standard
 * output while a Service thread runs to completion. Every test goes through ejecutar, and
 * restaurar undoes its global changes, so the output redirection and the "cake" property do not
 * leak from one test into the next.
 */
package service;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;

/**
 * Pruebas de Service tal como lo lanza Main, contra el sustituto stubs/cake.
 */
public class ServiceTest {

    private final PrintStream original = System.out;

    /* Restauramos la salida estándar y borramos la propiedad tras cada prueba. */
    @After
    public void restaurar() {
        System.setOut(original);
        System.clearProperty("cake");
    }

    /* Lanzamos un hilo con la corrida y la consola dadas, y devolvemos lo que imprime. */
    private String ejecutar(final int corrida, final String cake) throws InterruptedException {
        final ByteArrayOutputStream salida = new ByteArrayOutputStream();
        System.setOut(new PrintStream(salida, true));
        System.setProperty("cake", cake);
        final Service service = new Service();
        service.setCorrida(corrida);
        service.start();
        // Waiting for the thread makes sure all of its output is in the buffer before the buffer
        // is read.
        service.join();
        return salida.toString();
    }

    @Test
    public void corridaParVerificaSubastas() throws InterruptedException {
        assertTrue(ejecutar(0, "stubs/cake").contains("verificar_subastas: hecho"));
    }

    @Test
    public void corridasImparesVerificanVentas() throws InterruptedException {
        assertTrue(ejecutar(1, "stubs/cake").contains("verificar_ventas: hecho"));
        // -1 covers negative odd runs, whose remainder modulo 2 in Java is -1, not 1.
        assertTrue(ejecutar(-1, "stubs/cake").contains("verificar_ventas: hecho"));
    }

    @Test
    public void erroresSeImprimenTrasSuCabecera() throws InterruptedException {
        final String salida = ejecutar(2, "ls");
        final String errores = salida.substring(salida.indexOf("Salida de errores (si los hay):"));
        assertTrue(errores.contains("verificar_subastas"));
    }

    /**
     * The timeout turns a hang into a failure, such as a child process blocked on a full, unread
     * error pipe.
     */
    @Test(timeout = 10000)
    public void muchosErroresNoBloqueanLaSalida() throws Exception {
        final Path consola = Files.createTempFile("cake", ".sh");
        // The script writes 200000 'e' characters to standard error, more than a typical pipe
        // buffer holds, then echoes its first argument.
        Files.writeString(consola, "head -c 200000 /dev/zero | tr '\\0' e >&2\necho \"$1: fin\"\n");
        assertTrue(ejecutar(0, "sh " + consola).contains("verificar_subastas: fin"));
        assertTrue(ejecutar(1, "sh " + consola).contains("verificar_ventas: fin"));
        Files.delete(consola);
    }

    @Test
    public void consolaInexistenteSeInforma() throws InterruptedException {
        assertTrue(ejecutar(1, "stubs/no_existe").contains("Ha ocurrido una excepción"));
    }
}
