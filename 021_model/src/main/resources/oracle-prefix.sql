-- Lago database %MAJOR%.%MINOR%.%SERIAL% (Oracle), generated %DATE%

