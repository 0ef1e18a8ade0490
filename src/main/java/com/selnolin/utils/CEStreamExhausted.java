package com.selnolin.utils;

import java.io.IOException;

/**
 * Signals that an attempt to read more data from a stream has failed
 * because there was no more data.
 */
public class CEStreamExhausted extends IOException {
};
