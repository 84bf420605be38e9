package com.torvirex.replica.replica;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/**
 * HTTP server on 127.0.0.1 that answers the app's requests in the tests. Loading this class points
 * JSONfunctions.URL at it, so each test class that makes requests touches it before the first one.
 */
final class Backend {

    /** AsyncTasks run one after another on one background thread, as AsyncTask.execute does. */
    private static final ExecutorService fondo = Executors.newSingleThreadExecutor();
    private static final AtomicInteger pendientes = new AtomicInteger();
    private static final Map<String, String[]> respuestas = new ConcurrentHashMap<>();
    /** Each request as "METHOD path query-or-form", decoded. */
    static final List<String> peticiones = Collections.synchronizedList(new ArrayList<String>());
    private static volatile CountDownLatch retenidas = new CountDownLatch(0);

    static {
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ex -> {
                String[] partes = ex.getRequestURI().toString().split("\\?", 2);
                String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String datos = partes.length > 1 ? partes[1] : cuerpo;
                peticiones.add(ex.getRequestMethod() + " " + ruta(partes[0]) + " "
                        + URLDecoder.decode(datos, "UTF-8"));
                String[] r = respuestas.getOrDefault(ruta(partes[0]), new String[] {"404", "{}"});
                byte[] bytes = r[1].getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(Integer.parseInt(r[0]), bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            System.setProperty("replica.url", "http://127.0.0.1:" + server.getAddress().getPort());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ruta(String ruta) {
        return ruta.replaceAll("/+", "/");
    }

    static void reiniciar() {
        soltar();
        ShadowPausedAsyncTask.overrideExecutor(tarea -> {
            pendientes.incrementAndGet();
            fondo.execute(() -> {
                try {
                    tarea.run();
                } finally {
                    pendientes.decrementAndGet();
                }
            });
        });
        respuestas.clear();
        peticiones.clear();
    }

    static void responder(String ruta, int estado, String json) {
        respuestas.put(ruta(ruta.split("\\?")[0]), new String[] {String.valueOf(estado), json});
    }

    /** Holds back the AsyncTasks started from now on until soltar or the next reiniciar. */
    static void retener() {
        CountDownLatch suelta = new CountDownLatch(1);
        retenidas = suelta;
        fondo.execute(() -> {
            try {
                suelta.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    static void soltar() {
        retenidas.countDown();
    }

    /** Waits until the background thread has run what is queued, without running the main looper. */
    static void esperarFondo() throws Exception {
        fondo.submit(() -> { }).get();
    }

    /** Runs the main looper until no AsyncTask is running or queued and no message is due. */
    static void esperar() {
        long fin = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pendientes.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("Las tareas no terminaron");
            }
            LockSupport.parkNanos(5000000);
        }
    }
}
