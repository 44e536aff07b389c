package com.privalia.animationsouls;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an XML document's text values, in document order, with SAX.
 */
public class SaxParserUtils
{
	public static List<String> parserXmlBySax(InputStream inputStream) throws Exception
	{
		final List<String> values = new ArrayList<String>();
		SAXParserFactory.newInstance().newSAXParser().parse(inputStream, new DefaultHandler()
		{
			private StringBuilder m_Text = new StringBuilder();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes)
			{
				m_Text.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length)
			{
				m_Text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName)
			{
				String text = m_Text.toString().trim();
				if (text.length() > 0)
				{
					values.add(text);
				}
				m_Text.setLength(0);
			}
		});
		return values;
	}
}
