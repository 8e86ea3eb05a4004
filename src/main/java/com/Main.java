package com;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jssc.SerialPort;
import jssc.SerialPortException;

public class Main {

    // Opens the port named by the one argument and shows what arrives on it in the receive box.
    public static void main(String[] args) throws SerialPortException {
        SerialPort serialPort = new SerialPort(args[0]);
        serialPort.openPort();
        serialPort.setParams(SerialPort.BAUDRATE_9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
                SerialPort.PARITY_NONE);

        JTextArea receiveBox = new JTextArea(10, 40);
        JFrame frame = new JFrame(args[0]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(new JScrollPane(receiveBox));
        frame.pack();
        frame.setVisible(true);

        serialPort.addEventListener(new PortReader(serialPort, receiveBox), SerialPort.MASK_RXCHAR);
    }
}
