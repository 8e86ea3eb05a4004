/*
 * Checks PortReader against a fake port whose reads come from a text queue. Each test starts the
 * box at "old", queues text, fires an event with a reported byte count, then waits for the Swing
 * event thread before checking what the box shows.
 */
package com;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortException;
import jssc.SerialPortTimeoutException;

public class PortReaderTest {

    // Hands out the queued bytes; like jSSC, times out consuming nothing when fewer are queued.
    static class QueuedPort extends SerialPort {
        StringBuilder queued = new StringBuilder();
        boolean broken;

        QueuedPort() {
            super("test");
        }

        @Override
        public byte[] readBytes(int byteCount, int timeout) throws SerialPortException, SerialPortTimeoutException {
            // This check comes before the broken check, so a short queue times out even while
            // broken is set.
            if (queued.length() < byteCount) {
                throw new SerialPortTimeoutException(this, "readBytes", timeout);
            }
            if (broken) {
                throw new SerialPortException(this, "readBytes", SerialPortException.TYPE_PORT_NOT_OPENED);
            }
            String bytes = queued.substring(0, byteCount);
            queued.delete(0, byteCount);
            return bytes.getBytes();
        }
    }

    private QueuedPort port = new QueuedPort();
    private JTextArea receiveBox = new JTextArea("old");

    private void arrive(PortReader reader, String text, int type, int reported) throws Exception {
        port.queued.append(text);
        reader.serialEvent(new SerialPortEvent(port, type, reported));
        // An empty task returns only after every task already queued on the event thread has run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void messageOverTwoEventsIsShownWholeThenReplaced() throws Exception {
        PortReader reader = new PortReader(port, receiveBox);
        arrive(reader, "hel", SerialPortEvent.RXCHAR, 3);
        // "hel" has no carriage return, so the box still shows "old"; the next assert shows those
        // bytes were kept.
        assertEquals("old", receiveBox.getText());
        arrive(reader, "lo\r", SerialPortEvent.RXCHAR, 3);
        assertEquals("hello\r", receiveBox.getText());
        arrive(reader, "second\r", SerialPortEvent.RXCHAR, 7);
        assertEquals("second\r", receiveBox.getText());
    }

    @Test
    public void timedOutReadFallsBackToSingleBytes() throws Exception {
        PortReader reader = new PortReader(port, receiveBox);
        // Five are reported but three queued, so a five-byte read times out and consumes nothing;
        // "hi\r" is still expected.
        arrive(reader, "hi\r", SerialPortEvent.RXCHAR, 5);
        assertEquals("hi\r", receiveBox.getText());
        arrive(reader, "part", SerialPortEvent.RXCHAR, 9);
        assertEquals("part", receiveBox.getText());
    }

    @Test(timeout = 5000)
    public void failedReadOrOtherEventChangesNothing() throws Exception {
        PortReader reader = new PortReader(port, receiveBox);
        port.broken = true;
        // With two queued and two reported, the read passes the length check, then fails as not
        // opened and consumes nothing.
        arrive(reader, "x\r", SerialPortEvent.RXCHAR, 2);
        arrive(reader, "", SerialPortEvent.RXCHAR, 3);
        port.broken = false;
        arrive(reader, "", SerialPortEvent.CTS, 2);
        arrive(reader, "", SerialPortEvent.RXCHAR, 0);
        assertEquals("old", receiveBox.getText());
    }
}
