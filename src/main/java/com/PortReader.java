/*
 * Collects bytes arriving on a serial port into a buffer until the text ends with a carriage
 * return, then shows that whole message in a Swing text area and starts over. The port delivers
 * receive events to serialEvent, which reads the reported byte count and falls back to single-byte
 * reads after a timeout. The buffer and flag persist between events, so one message may span
 * several events.
 */
package com;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;
import jssc.SerialPortTimeoutException;

public class PortReader implements SerialPortEventListener {

    private SerialPort serialPort;
    private JTextArea receiveBox;

    public PortReader(SerialPort serialPort, JTextArea receiveBox) throws SerialPortException {
        this.serialPort = serialPort;
        this.receiveBox = receiveBox;
    }
    /**
     * Accumulates text across events and is cleared only after a message has been handed to the
     * text area.
     */
    private StringBuilder receivedData = new StringBuilder();
    /**
     * Set once the buffer ends with a CR, or when a single-byte read times out, which flushes a
     * partial message.
     */
    boolean foundCR = false;

    @Override
    public void serialEvent(SerialPortEvent event) {
        if (event.isRXCHAR() && event.getEventValue() > 0) {
            if (!foundCR) {
                try {
                    // Reads exactly the count the event reports, waiting up to 1000 ms; e.g. 5
                    // bytes reported means one 5-byte read.
                    byte buffer[] = serialPort.readBytes(event.getEventValue(), 1000);
                    receivedData.append(new String(buffer));
                    if (this.receivedData.toString().endsWith("\r")) {
                        System.out.println("found CR");
                        foundCR = true;
                    }
                } catch (SerialPortException ex) {
                    System.out.println("Error in receiving response from port: " + ex);
                } catch (SerialPortTimeoutException spte) {
                    System.out.println("timeout");
                    // Fall back to reading one byte at a time until CR, another timeout or an error
                    while (event.isRXCHAR() && event.getEventValue() > 0 && !foundCR) {
                        try {
                            byte buffer[] = serialPort.readBytes(1, 1000);
                            receivedData.append(new String(buffer));
                            if (this.receivedData.toString().endsWith("\r")) {
                                System.out.println("found \\r");
                                foundCR = true;
                            }
                        } catch (SerialPortException ex) {
                            System.out.println("Error in receiving response from port: " + ex);
                            break;
                        } catch (SerialPortTimeoutException spte1) {
                            // A second timeout ends the loop and shows whatever has arrived, even
                            // without a CR.
                            foundCR = true;
                            System.out.println(spte1);
                        }
                    }
                }
            }
        }

        if (foundCR) {
            // The box is Swing's, so it is set on the event dispatch thread, not this serial one.
            String message = receivedData.toString();
            SwingUtilities.invokeLater(() -> {
                receiveBox.setText("");
                receiveBox.setText(message);
            });
            // The message string was copied first, so clearing the buffer here does not change
            // what the queued update displays.
            foundCR = false;
            receivedData.delete(0, receivedData.length());
        }
    }
}
