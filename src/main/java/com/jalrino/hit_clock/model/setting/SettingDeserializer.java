/*
 * Jackson deserializer that reads one JSON object with "name", "type" and "value" fields and
 * returns the Setting subclass that matches the type string. The value node is converted to suit
 * that type, and "datetime" values are parsed from ISO text into a Calendar through DateUtils.
 */
package com.jalrino.hit_clock.model.setting;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.jalrino.hit_lib.util.DateUtils;

import java.io.IOException;
import java.util.Calendar;

public class SettingDeserializer extends StdDeserializer<Setting> {

  public SettingDeserializer() {
    this(null);
  }

  public SettingDeserializer(Class<?> vc) {
    super(vc);
  }

  @Override
  public Setting deserialize(JsonParser parser, DeserializationContext deserializer) throws IOException {
    // Reads the whole object as a tree first, so the fields can be taken in any order before the
    // subclass is chosen.
    JsonNode node = parser.getCodec().readTree(parser);
    String name = node.get("name").textValue();
    String type = node.get("type").textValue();
    JsonNode value = node.get("value");

    Setting setting = null;

    // An unrecognised type matches no case, so null is returned instead of an exception. A missing
    // "type" field gives a null node and fails before the switch is reached.
    switch(type) {
      case "double":
        // Jackson returns 0 from doubleValue and intValue for a non-numeric node, so a wrong value
        // type yields 0 and raises no error.
        setting = new DoubleSetting(name, type, value.doubleValue());
        break;
      case "integer":
        setting = new IntegerSetting(name, type, value.intValue());
        break;
      case "boolean":
        setting = new BooleanSetting(name, type, value.booleanValue());
        break;
      case "datetime":
        Calendar date = DateUtils.stringToCalendarIso(value.textValue());
        setting = new CalendarSetting(name, type, date);
        break;
      case "json":
        // textValue gives null unless the node is a JSON string, so the JSON content must arrive
        // as a quoted string and not as a nested object.
        setting = new JsonSetting(name, type, value.textValue());
        break;
      case "string":
        setting = new StringSetting(name, type, value.textValue());
        break;
    }

    return setting;
  }
}
