package com.ellefen.cloud.adapter;

/**
 * Reads "key=value;key=value" connection strings one option at a time. Keys are trimmed and lower
 * case; values are trimmed, and a value in braces {...} or double quotes may hold semicolons.
 */
public class ConnectionStringParser
{
    private final String text;
    private final AdapterErrors errors;
    private String key = "";
    private String value = "";

    public ConnectionStringParser(String text, AdapterErrors errors)
    {
        this.text = text;
        this.errors = errors;
    }

    public int getStart()
    {
        return 0;
    }

    public int getEnd()
    {
        return text.length();
    }

    /**
     * Reads the option at position; getKey and getValue give it. Returns the characters consumed,
     * its separating semicolon included.
     */
    public int parseOption(int position)
    {
        int end = position;
        char close = 0;
        int eq = -1;
        // Scans up to the first semicolon that is not inside an open brace or quote.
        while (end < text.length())
        {
            char c = text.charAt(end);
            if (0 != close)
            {
                // There is no nesting: the first matching closer ends the block. A block left open
                // reaches the end of the text and is an error.
                if (c == close) close = 0;
            }
            else if (c == ';')
            {
                break;
            }
            else if (c == '=' && eq < 0)
            {
                eq = end;
            }
            else if (eq >= 0 && (c == '{' || c == '"') && text.substring(eq + 1, end).trim().isEmpty())
            {
                close = c == '{' ? '}' : '"';
            }
            end++;
        }
        if (0 != close)
        {
            throw errors.createValueError(text.substring(position, end).trim());
        }
        if (eq < 0)
        {
            // An option with no '=' gives its key with an empty value.
            key = text.substring(position, end).trim().toLowerCase();
            value = "";
        }
        else
        {
            key = text.substring(position, eq).trim().toLowerCase();
            value = text.substring(eq + 1, end).trim();
            // Both ends must match; inner quotes stay.
            if (value.length() >= 2 && ((value.startsWith("{") && value.endsWith("}"))
                    || (value.startsWith("\"") && value.endsWith("\""))))
            {
                value = value.substring(1, value.length() - 1);
            }
        }
        // The separator is counted only when there is one. For "a=1;b=2" this returns 4 from 0,
        // then 3 from 4. A bare ";" returns 1 with an empty key.
        return end < text.length() ? end - position + 1 : end - position;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
