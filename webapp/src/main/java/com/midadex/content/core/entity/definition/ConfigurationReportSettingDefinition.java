/*
 * Defines the "report-settings" entity, with no listed child types, and validates its scheduling
 * properties. Besides the base root checks, runDailyReports and runWeeklyReports must be booleans
 * and dayOfTheWeek must be an integer from 1 to 7.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.configuration.InternalNode;

public class ConfigurationReportSettingDefinition extends BasicContentEntityDefinition {
    public static final String ENTITY_TYPE = "report-settings";
    
    public static final String RUNDAILYREPORTS = "runDailyReports";
    public static final String RUNWEEKLYREPORTS = "runWeeklyReports";
    public static final String DAYOFTHEWEEK = "dayOfTheWeek";
    public static final int DAYOFTHEWEEK_VALUE_RANGE[] = {1,2,3,4,5,6,7};
    
    public ConfigurationReportSettingDefinition() {
        super(ENTITY_TYPE);
    }

    @Override
    public Validator getValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
        return new ConfigurationReportSettingsValidator(path, content, failures, reader);
    }

    public class ConfigurationReportSettingsValidator extends BasicContentEntityDefinition.BasicValidator {
        public ConfigurationReportSettingsValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        @Override
        public boolean beginValidation() {
             boolean isValid = super.beginValidation();
             
             // The positive-integer check runs first because the integer validateEnum casts the
             // property to Integer; gating on it keeps a string or other non-Integer value from
             // reaching that cast.
             boolean validDayOfTheWeek = validatePositiveInteger(content, DAYOFTHEWEEK);
             
             if(!validateBoolean(content, RUNDAILYREPORTS)) { 
                 isValid = false;        	 
             }
             if(!validateBoolean(content, RUNWEEKLYREPORTS)) { 
                 isValid = false;        	 
             }
             // Worked cases: a value of 9 passes the positive check but fails the enum check,
             // recording an "Invalid value" failure; a value of 0 fails the positive check once
             // and the enum check is never run.
             if(!validDayOfTheWeek || validDayOfTheWeek && !validateEnum(content, DAYOFTHEWEEK, ConfigurationReportSettingDefinition.DAYOFTHEWEEK_VALUE_RANGE)) { 
            	 isValid = false;        	 
             }
             return isValid;
        }
    }
}
