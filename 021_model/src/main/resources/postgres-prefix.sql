-- Lago database %MAJOR%.%MINOR%.%SERIAL%, created %DATE%

